/*
 * Carries a year and a month (moon) through setters; both are 0 until set.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * A picked year and month.
 */
public class EventDoubleInt {

    private int year;
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
