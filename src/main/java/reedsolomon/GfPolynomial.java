/*
 * Represents a polynomial over a GaloisField as a coefficient array ordered from highest degree
 * down to the constant term, so index 0 holds the leading coefficient. The constructor drops
 * leading zeros, which lets isZero and getDegree read only the first entry and the array length.
 * Arithmetic methods never modify an operand. They build new instances through the constructor, so
 * every result is normalized again. Binary operations require both polynomials to have equal
 * fields.
 */
package reedsolomon;

public final class GfPolynomial {

    public final GaloisField galoisField;
    public final int[] coefficients;

    public GfPolynomial(GaloisField galoisField, int[] coefficients) {
        // An empty array has no degree, so it is rejected; the zero polynomial is a single 0 or
        // any all-zero array.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.galoisField = galoisField;
        int coefficientsLength = coefficients.length;
        // Leading zeros are stripped, e.g. {0, 0, 5, 1} becomes {5, 1} of degree 1, and an
        // all-zero array collapses to {0}; an array that already starts nonzero is stored as the
        // caller's own array, not a copy.
        if ((coefficientsLength > 1 && coefficients[0] == 0)) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    public GfPolynomial add(GfPolynomial other) {
        if (!galoisField.equals(other.galoisField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Arrays are aligned at their constant terms: with {1, 2, 3} and {4, 5}, lengthDiff is 1,
        // the leading 1 is copied, and the remaining slots get add(4, 2) and add(5, 3).
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = galoisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        // Leading terms that cancel when both degrees match are removed by the constructor.
        return new GfPolynomial(galoisField, sumDiff);
    }

    public int evaluateAt(int a) {
        // At 0 only the constant term survives, and at 1 every power is 1, so the value is the
        // field sum of all coefficients.
        if (a == 0) {
            return getCoefficient(0);
        }
        int size = coefficients.length;
        if (a == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result = galoisField.add(result, coefficient);
            }
            return result;
        }
        // Horner's rule in field arithmetic: {c0, c1, c2} evaluates as (c0*a + c1)*a + c2.
        int result = coefficients[0];
        for (int i = 1; i < size; i++) {
            result = galoisField.add(galoisField.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    public int getCoefficient(int degree) {
        // Degree counts back from the array's end, so degree 0 reads the last entry; a degree
        // below 0 or above getDegree is out of bounds.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Valid only because of the constructor's normalization: only {0} can start with 0.
        return coefficients[0] == 0;
    }

    public GfPolynomial scale(int scalar) {
        if (scalar == 0) {
            return galoisField.zero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = galoisField.multiply(coefficients[i], scalar);
        }
        return new GfPolynomial(galoisField, product);
    }

    public GfPolynomial multiply(GfPolynomial other) {
        if (!galoisField.equals(other.galoisField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return galoisField.zero();
        }
        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Schoolbook convolution: entry i+j collects every product a[i]*b[j], since both indices
        // count down from the leading terms; lengths 3 and 2 give a product of length 4.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = galoisField.add(product[i + j],
                        galoisField.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GfPolynomial(galoisField, product);
    }

    public GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return galoisField.zero();
        }
        int size = coefficients.length;
        // The extra slots sit at the low-order end and stay 0, shifting every term up: {a, b} with
        // degree 2 and coefficient c becomes {a*c, b*c, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = galoisField.multiply(coefficients[i], coefficient);
        }
        return new GfPolynomial(galoisField, product);
    }

    public GfPolynomial negative() {
        int size = coefficients.length;
        int[] negative = new int[size];
        for (int i = 0; i < size; i++) {
            negative[i] = galoisField.subtract(0, coefficients[i]);
        }
        return new GfPolynomial(galoisField, negative);
    }

    public GfPolynomial subtract(GfPolynomial other) {
        if (!galoisField.equals(other.galoisField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        return add(other.negative());
    }

    @Override
    public String toString() {
        // Terms print from highest degree down and zero terms are skipped. A coefficient of 1 is
        // omitted except on the constant, so {1, 0, 3} prints as "x^2 + 3".
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
