/*
 * Corrects a received Reed–Solomon codeword in place using twoS check symbols. decode evaluates
 * the received polynomial at exp(i) for each i from twoS down to 1 to get syndromes.
 * runEuclideanAlgorithm then turns them into the error locator and evaluator polynomials.
 * findErrorLocations finds the locator's roots by trying every nonzero element, and
 * findErrorMagnitudes applies Forney's formula at those roots. Failures along the way throw
 * ReedSolomonException.
 */
package reedsolomon;

import common.ReedSolomonException;

public final class ReedSolomonDecoder {

    public final GaloisField galoisField = GaloisField.DEFAULT_FIELD;

    public int decode(int[] received, int twoS, int[] erasures) throws ReedSolomonException {
        GfPolynomial poly = new GfPolynomial(galoisField, received);
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        // Syndromes are stored highest first: the value at exp(twoS) goes to index 0 and the value
        // at exp(1) becomes the constant term.
        for (int i = twoS; i > 0; i--) {
            int eval = poly.evaluateAt(galoisField.exp(i));
            syndromeCoefficients[twoS - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        // All-zero syndromes leave the array untouched and report 0 corrections.
        if (noError) {
            return 0;
        }
        GfPolynomial knownErrors = galoisField.one();
        if (erasures != null) {
            for (int erasure : erasures) {
                int coefficientPos = received.length - 1 - erasure;
                knownErrors = knownErrors.multiply(new GfPolynomial(galoisField, new int[]{galoisField.subtract(0, galoisField.exp(coefficientPos)), 1}));
            }
        }
        GfPolynomial syndrome = new GfPolynomial(galoisField, syndromeCoefficients);
        GfPolynomial[] sigmaOmega = runEuclideanAlgorithm(galoisField.buildMonomial(twoS, 1), syndrome, twoS);
        GfPolynomial sigma = sigmaOmega[0];
        GfPolynomial omega = sigmaOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
        for (int i = 0; i < errorLocations.length; i++) {
            // A location's log is the power of x, counted from the array's end, so log 0 maps to
            // the last index; a log past the array's start is a failure.
            int position = received.length - 1 - galoisField.log(errorLocations[i]);
            if (position < 0) {
                throw ReedSolomonException.create();
            }
            received[position] = galoisField.subtract(received[position], errorMagnitudes[i]);
        }
        // The count equals the locator's degree.
        return errorLocations.length;
    }

    public final int[] findErrorLocations(GfPolynomial errorLocator) throws ReedSolomonException {
        int numErrors = errorLocator.getDegree();
        int[] result = new int[numErrors];
        int e = 0;
        // The search stops once it has found as many roots as the locator's degree; each root's
        // inverse is stored as the error location.
        for (int i = 1; i < galoisField.size() && e < numErrors; i++) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e] = galoisField.inverse(i);
                e++;
            }
        }
        // Fewer roots than the degree means the errors cannot be placed.
        if (e != numErrors) {
            throw ReedSolomonException.create();
        }
        return result;
    }

    public final int[] findErrorMagnitudes(GfPolynomial errorEvaluator, GfPolynomial errorLocator, int[] errorLocations) {
        int degree = errorLocator.getDegree();
        if (degree < 1) {
            return new int[0];
        }
        int[] formalDerivativeCoefficients = new int[degree];
        for (int i = 1; i <= degree; i++) {
            // Formal derivative: the locator's degree i term gives multiply(i, coefficient) at
            // degree i - 1, stored highest first; for degree 2, index 0 comes from the x^2 term
            // and index 1 from the x term.
            formalDerivativeCoefficients[degree - i] = galoisField.multiply(i, errorLocator.getCoefficient(i));
        }
        GfPolynomial formalDerivative = new GfPolynomial(galoisField, formalDerivativeCoefficients);
        int s = errorLocations.length;
        int[] result = new int[s];
        for (int i = 0; i < s; i++) {
            int xiInverse = galoisField.inverse(errorLocations[i]);
            int sign = galoisField.subtract(0, errorEvaluator.evaluateAt(xiInverse));
            int b = galoisField.inverse(formalDerivative.evaluateAt(xiInverse));
            // Forney's formula: magnitude = -omega(X^-1) / sigma'(X^-1), dividing through the
            // field inverse.
            result[i] = galoisField.multiply(sign, b);
        }
        return result;
    }

    public final GfPolynomial[] runEuclideanAlgorithm(GfPolynomial a, GfPolynomial b, int R) throws ReedSolomonException {
        if (a.getDegree() < b.getDegree()) {
            GfPolynomial temp = a;
            a = b;
            b = temp;
        }
        GfPolynomial rLast = a;
        GfPolynomial r = b;
        GfPolynomial tLast = galoisField.zero();
        GfPolynomial t = galoisField.one();
        // Each round divides the previous remainder by the current one. t is kept so that t*b
        // equals r modulo a. The loop ends when the degree of r falls below R / 2.
        while (r.getDegree() >= R / 2) {
            GfPolynomial rLastLast = rLast;
            GfPolynomial tLastLast = tLast;
            rLast = r;
            tLast = t;
            if (rLast.isZero()) {
                throw ReedSolomonException.create();
            }
            r = rLastLast;
            GfPolynomial q = galoisField.zero();
            int denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree());
            int dltInverse = galoisField.inverse(denominatorLeadingTerm);
            // Long division: each pass cancels r's leading term by subtracting rLast shifted by
            // degreeDiff and scaled to match, adding that monomial to q.
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                int degreeDiff = r.getDegree() - rLast.getDegree();
                int scale = galoisField.multiply(r.getCoefficient(r.getDegree()), dltInverse);
                q = q.add(galoisField.buildMonomial(degreeDiff, scale));
                r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }
            // Equivalent to tLastLast - q*tLast.
            t = q.multiply(tLast).subtract(tLastLast).negative();
        }
        int sigmaTildeAtZero = t.getCoefficient(0);
        // Both results are divided by t(0) so the locator's constant term becomes 1, which is
        // impossible when t(0) is 0.
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException.create();
        }
        int inverse = galoisField.inverse(sigmaTildeAtZero);
        return new GfPolynomial[]{t.scale(inverse), r.scale(inverse)};
    }

}
