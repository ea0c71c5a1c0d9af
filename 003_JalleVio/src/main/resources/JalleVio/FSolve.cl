/* One elimination step on floats: b[i][j] = a[i][j] - piv[j]*a[i][0].
   a: rows below the pivot row from the pivot column on, row-major with stride cols; piv: the pivot row, divided already. */
__kernel void MatrixStepForm(__global const float* a, __global float* b, __global const float* piv,
                             int rows, int cols) {
    int gid = get_global_id(0);
    if (gid >= rows * cols) return;
    b[gid] = a[gid] - piv[gid % cols] * a[(gid / cols) * cols];
}
