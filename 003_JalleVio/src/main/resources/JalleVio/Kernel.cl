/* One elimination step on rationals (num/den as long): c[i][j] = a[i][j] - piv[j]*a[i][0].
   a: rows below the pivot row from the pivot column on, row-major with stride cols; piv: the pivot row, divided already. */

long gcdl(long a, long b) {
    if (a < 0) a = -a;
    if (b < 0) b = -b;
    while (b != 0) {
        long t = a % b;
        a = b;
        b = t;
    }
    return a;
}

/* a*b; sets *o when the product does not fit into long */
long mulo(long a, long b, int *o) {
    long r = (long) ((ulong) a * (ulong) b);
    if (mul_hi(a, b) != (r >> 63)) *o = 1;
    return r;
}

__kernel void MatrixStepForm(__global const long* aN, __global const long* aD,
                             __global long* cN, __global long* cD,
                             __global const long* pN, __global const long* pD,
                             int rows, int cols) {
    int gid = get_global_id(0);
    if (gid >= rows * cols) return;
    int i = gid / cols;
    int j = gid % cols;

    long alN = aN[i * cols], alD = aD[i * cols];
    /* q = piv[j]*alpha, cross-cancelled (inputs are reduced, denominators > 0) */
    int o = 0;
    long g1 = gcdl(pN[j], alD), g2 = gcdl(alN, pD[j]);
    long qN = mulo(pN[j] / g1, alN / g2, &o);
    long qD = mulo(pD[j] / g2, alD / g1, &o);

    /* r = a - q over the least common denominator */
    long g = gcdl(aD[gid], qD);
    long x = mulo(aN[gid], qD / g, &o), y = mulo(qN, aD[gid] / g, &o);
    long rN = (long) ((ulong) x - (ulong) y);
    long rD = mulo(aD[gid] / g, qD, &o);
    if (o || ((x ^ y) & (x ^ rN)) < 0) {
        /* out of long range: a denominator over the host's limit stops the computation */
        rN = 0;
        rD = LONG_MAX;
    } else if (rN == 0) {
        rD = 1;
    } else {
        g = gcdl(rN, rD);
        rN /= g;
        rD /= g;
    }
    if (rD < 0) {
        rN = -rN;
        rD = -rD;
    }
    cN[gid] = rN;
    cD[gid] = rD;
}
