package ir.lantetra.parvazyar;

/**
 * Gregorian to Jalali (Solar Hijri) dates, months 1 to 12 on both sides.
 */
public class JalaliCalendar {

    public static class YearMonthDate {
        private int year;
        private int month;
        private int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        @Override
        public String toString() {
            return year + "/" + month + "/" + date;
        }
    }

    // days before each Gregorian month in a common year
    private static final int[] gregorianDaysBefore = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.year;
        int gm = gregorian.month;
        int gd = gregorian.date;

        // the year whose leap days count: February 29 of gy counts only from March on
        int leapYear = gm > 2 ? gy + 1 : gy;
        // days from a fixed origin (Jalali year -1595, day 1) to this date
        long days = 355666 + 365L * gy + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + gd + gregorianDaysBefore[gm - 1];

        // 33-year cycles of 12053 days, then 4-year cycles of 1461 days
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }

        // the first six months have 31 days, the next five 30, Esfand 29 or 30
        int jm, jd;
        if (days < 186) {
            jm = 1 + (int) days / 31;
            jd = 1 + (int) days % 31;
        } else {
            jm = 7 + (int) (days - 186) / 30;
            jd = 1 + (int) (days - 186) % 30;
        }
        return new YearMonthDate((int) jy, jm, jd);
    }
}
