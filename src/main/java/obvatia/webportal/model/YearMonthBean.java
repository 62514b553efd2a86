/*
 * Holds a year and month pair that sorts chronologically and is equal only when both fields match.
 * It prints as the month name followed by the year and yields a numeric id.
 */
package obvatia.webportal.model;

import obvatia.webportal.util.Utils;

import java.io.Serializable;

public class YearMonthBean implements Serializable, Comparable<YearMonthBean> {
    private int year;
    private int month;

    public YearMonthBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return Utils.getMonthName(month) + ", " + year;
    }

    @Override
    public int compareTo(YearMonthBean o) {
        // The year decides first and the month only on a tie, so 2023/12 sorts before 2024/1.
        if (year < o.getYear())
            return -1;
        if (year > o.getYear())
            return 1;
        if (month < o.getMonth())
            return -1;
        if (month > o.getMonth())
            return 1;
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YearMonthBean))
            return false;
        YearMonthBean yearMonth = (YearMonthBean) o;
        return (year == yearMonth.getYear() && month == yearMonth.getMonth());
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // For 2024/3 this gives 41*(205+2024)+3 = 91392, built from the same two fields that
        // equals compares.
        hash = 41 * hash + this.year;
        hash = 41 * hash + this.month;
        return hash;
    }

    public int getUniqueID() {
        // For example, 2024 and 3 give 202403; with months 1 to 12 this number sorts the same way
        // as compareTo.
        return year * 100 + month;
    }

}
