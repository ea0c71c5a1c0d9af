/*
 * Holds an exact fraction as a BigInteger numerator and denominator. The private constructor
 * divides both by their gcd and moves the sign to the numerator, and every arithmetic method
 * builds its result through it. The setters bypass that reduction, so toString and toEntry reduce
 * a fresh copy before printing or converting.
 */
package JalleVio;

import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Exact rational number num/den with BigInteger parts; results are reduced with den > 0
 */
public class BigRational implements Comparable<BigRational> {

    public static final BigRational ZERO = new BigRational(0);

    private BigInteger num;
    private BigInteger den;

    public BigRational(int n) {
        this(BigInteger.valueOf(n), BigInteger.ONE);
    }

    private BigRational(BigInteger n, BigInteger d) {
        // Dividing by the gcd, negated when d < 0, puts the sign on the numerator: (4, -6) gives g
        // = -2, so the result is -2/3. The gcd is zero only for 0/0, and it is then replaced by 1
        // so the divisions cannot fail.
        BigInteger g = n.gcd(d);
        if (g.signum() == 0) g = BigInteger.ONE;
        if (d.signum() < 0) g = g.negate();
        num = n.divide(g);
        den = d.divide(g);
    }

    /** @return absolute value as a new number */
    public static BigRational abs(BigRational a) {
        return new BigRational(a.num.abs(), a.den.abs());
    }

    @Override
    public int compareTo(BigRational o) {
        // Cross-multiplying gives the right order because the constructor leaves both denominators
        // positive.
        return num.multiply(o.den).compareTo(o.num.multiply(den));
    }

    public BigRational divides(BigRational o) {
        return new BigRational(num.multiply(o.den), den.multiply(o.num));
    }

    public BigRational times(BigRational o) {
        return new BigRational(num.multiply(o.num), den.multiply(o.den));
    }

    public BigRational minus(BigRational o) {
        return new BigRational(num.multiply(o.den).subtract(o.num.multiply(den)), den.multiply(o.den));
    }

    public BigInteger getNum() {
        return num;
    }

    public BigInteger getDen() {
        return den;
    }

    /** Stores the numerator as it is (no reduction) */
    public void setNum(BigInteger num) {
        this.num = num;
    }

    /** Stores the denominator as it is (no reduction) */
    public void setDen(BigInteger den) {
        this.den = den;
    }

    /** @return (numerator, denominator) pair, reduced */
    public Map.Entry<Integer, Integer> toEntry() {
        BigRational r = new BigRational(num, den);
        // intValue keeps only the low 32 bits, so parts outside the int range come back changed.
        return new AbstractMap.SimpleEntry<>(r.num.intValue(), r.den.intValue());
    }

    @Override
    public String toString() {
        BigRational r = new BigRational(num, den);
        return r.den.equals(BigInteger.ONE) ? r.num.toString() : r.num + "/" + r.den;
    }
}
