package ir.lantetra.parvazyar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JalaliCalendarTest {

    static String jalali(int year, int month, int date) {
        return JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month, date)).toString();
    }

    @Test
    public void knownDates() {
        assertEquals("1405/9/26", jalali(2026, 12, 17));
        assertEquals("1400/1/1", jalali(2021, 3, 21));
        assertEquals("1357/11/22", jalali(1979, 2, 11));
    }

    @Test
    public void monthAndYearEdges() {
        // the sixth month has 31 days, the seventh starts on the 187th day
        assertEquals("1403/6/31", jalali(2024, 9, 21));
        assertEquals("1403/7/1", jalali(2024, 9, 22));
        // Gregorian month and year edges
        assertEquals("1402/10/10", jalali(2023, 12, 31));
        assertEquals("1402/10/11", jalali(2024, 1, 1));
    }

    @Test
    public void leapYears() {
        // 1399 and 1403 are Jalali leap years: Esfand has a 30th day
        assertEquals("1399/12/30", jalali(2021, 3, 20));
        assertEquals("1403/12/30", jalali(2025, 3, 20));
        assertEquals("1404/1/1", jalali(2025, 3, 21));
        // 1402 is not: its Esfand ends on the 29th
        assertEquals("1402/12/29", jalali(2024, 3, 19));
        assertEquals("1403/1/1", jalali(2024, 3, 20));
        // a Gregorian leap day
        assertEquals("1398/12/10", jalali(2020, 2, 29));
        assertEquals("1398/12/11", jalali(2020, 3, 1));
    }
}
