/*
 * Checks that SummaryFormula.parseString turns arithmetic text into a number string, with
 * multiplication before addition, round, square and curly brackets all grouping, and negative and
 * small fractional results, and that division by zero throws an ArithmeticException carrying a
 * fixed message.
 */
package com.welridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SummaryFormulaTest {

    @Test
    public void bracketsAndPrecedence() {
        assertEquals(14.0, Double.parseDouble(SummaryFormula.parseString("2+3*4")), 0);
        assertEquals(20.0, Double.parseDouble(SummaryFormula.parseString("(2+3)*4")), 0);
        assertEquals(3.0, Double.parseDouble(SummaryFormula.parseString("[10-4]/{2}")), 0);
        assertEquals(-2.0, Double.parseDouble(SummaryFormula.parseString("1-3")), 0);
        // Only this case has a tolerance, 1e-12, so binary rounding of 0.0002 can pass; the other
        // results must match exactly.
        assertEquals(0.0002, Double.parseDouble(SummaryFormula.parseString("(1/10000)*2")), 1e-12);
    }

    @Test
    public void divideByZeroIsAnError() {
        try {
            SummaryFormula.parseString("100/0*100");
            fail();
        } catch (ArithmeticException e) {
            assertEquals("表达式中被除数有空值！", e.getMessage());
        }
    }
}
