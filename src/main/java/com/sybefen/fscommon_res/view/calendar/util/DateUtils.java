/*
 * Builds week and month grids of DateBean for a calendar view and does week and month arithmetic
 * on dates. The Offset methods shift a year, month or day, and the grid builders then fill arrays
 * of midnight-normalized beans tagged by month. A single static Calendar is shared by
 * getYearMonthOffset, getDateByDayOffset, getWeekBeans and getMonthBeans, and each of them sets
 * the fields it reads before reading them.
 */
package com.sybefen.fscommon_res.view.calendar.util;

import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean.MonthType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

  /**
   * Fields that a call does not set, such as the time of day, carry over from creation or from
   * earlier calls.
   */
  private static Calendar calendar = Calendar.getInstance();

  /**
   * Compares the local year, month and day fields of Date and ignores the time of day.
   */
  public static boolean isSameDay(Date date1, Date date2) {
    return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
        && date1.getDate() == date2.getDate();
  }

  /**
   * 获取两个日期相距多少周
   *
   * @param date
   * @param date2
   * @return
   */
  public static long weeksBetween(Date date, Date date2) {
    Calendar d1 = Calendar.getInstance();
    Calendar d2 = Calendar.getInstance();
    // d1 always ends up with the later date and d2 with the earlier one; dir is +1 when the first
    // argument is later and -1 when it is earlier.
    int dir = 0;
    if (date.getTime() > date2.getTime()) {
      d1.setTime(date);
      d2.setTime(date2);
      dir = 1;
    } else if (date.getTime() < date2.getTime()) {
      d2.setTime(date);
      d1.setTime(date2);
      dir = -1;
    } else {
      return 0;
    }
    if (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) {
      // Within one year the answer is simply the difference of the adjusted week numbers.
      return dir * (adjustedWeekOfYear(d1) - adjustedWeekOfYear(d2));
    }
    long count = 0;
    Calendar d3 = Calendar.getInstance();
    Calendar d4 = Calendar.getInstance();
    d3.set(d2.get(Calendar.YEAR), Calendar.DECEMBER, 31);
    d4.set(d2.get(Calendar.YEAR), Calendar.JANUARY, 1);
    if (d2.get(Calendar.YEAR) < d1.get(Calendar.YEAR)) {
      // Counts the weeks from d2 to Dec 31 of its year; with weeks starting on Sunday, a Dec 31
      // that is not a Saturday shares its week with next year's week 1, so one is taken off to
      // avoid counting that week twice.
      count += adjustedWeekOfYear(d3) - adjustedWeekOfYear(d2);
      if (d3.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
        count--;
    }
    // Each full year between the two dates adds the week number of its Dec 31, with the same
    // correction.
    for (int i = d2.get(Calendar.YEAR) + 1; i < d1.get(Calendar.YEAR); i++) {
      d4.add(Calendar.YEAR, 1);
      d3.set(Calendar.YEAR, i);
      count += adjustedWeekOfYear(d3);
      if (d3.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
        count--;
    }
    d4.set(Calendar.YEAR, d1.get(Calendar.YEAR));
    // Adds the weeks into the later year, where its week 1 stands for the week already shared with
    // the year before.
    count += adjustedWeekOfYear(d1);
    return dir * count;
  }

  /**
   * Calendar gives late-December days week 1 when they share a week with the next Jan 1; this
   * returns the week before plus one instead, e.g. 52 + 1 = 53.
   */
  private static int adjustedWeekOfYear(Calendar d) {
    int woy = d.get(Calendar.WEEK_OF_YEAR);
    if (woy == 1 && d.get(Calendar.MONTH) != Calendar.JANUARY) {
      // Steps back a week to read the number, then forward again, because d is the caller's own
      // Calendar.
      d.add(Calendar.DATE, -7);
      woy = d.get(Calendar.WEEK_OF_YEAR) + 1;
      d.add(Calendar.DATE, 7);
      d.get(Calendar.YEAR);
    }
    return woy;
  }

  /**
   * 获取某一日期所在周数
   *
   * @param date
   * @return
   */
  public static int getWeekOfYear(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Returns the zero-based week within the month: a date in the month's first week gives 0.
    return calendar.get(Calendar.WEEK_OF_MONTH) - 1;
  }

  /**
   * 获取某年某月偏移某月的年与月
   * 如2016年5月偏移一个月后，年与月为2016年6月
   *
   * @param offset  月偏移量，负值表示向前偏移
   * @param year    年
   * @param month   月
   * @return
   */
  public static int[] getYearMonthOffset(int offset, int year, int month) {
    // Day 1 keeps adding months from running past a short month; e.g. year 2016, month 4, offset 1
    // gives {2016, 5}, and month 0 with offset -1 gives December of the year before.
    calendar.set(year, month, 1);
    calendar.add(Calendar.MONTH, offset);
    return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) };
  }

  /**
   * 获取某年某月到某年某月相隔的月数，有负值
   *
   * @param year1
   * @param month1
   * @param year2
   * @param month2
   * @return
   */
  public static int monthsBetween(int year1, int month1, int year2, int month2) {
    // E.g. (2016, 10) to (2017, 1) gives 12 + (1 - 10) = 3; an earlier target gives a negative
    // count.
    return (year2 - year1) * 12 + (month2 - month1);
  }

  /**
   * 获取某年某月某日偏移若干周后的年月日
   *
   * @param offset  偏移周数，负值表示向前偏移
   * @param year    年
   * @param month   月
   * @param day     日
   * @return
   */
  public static int[] getDateByDayOffset(int offset, int year, int month, int day) {
    // An out-of-range day is rolled over by the lenient Calendar: offset 1, year 2016, month 1,
    // day 28 sets day 35 of a 29-day February, which becomes March 6.
    calendar.set(year, month, offset * 7 + day);
    return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) };
  }

  /**
   * 将日期转换为年/月字符串
   *
   * @param date
   * @return
   */
  public static String formatYearMonth(Date date) {
    return new SimpleDateFormat("yyyy年MM月").format(date);
  }

  /**
   * 获取某个毫秒值的日期
   *
   * @param dateInMillis
   * @return
   */
  public static DateBean dateBeanFromMillis(long dateInMillis) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(dateInMillis));

    // reset time
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return new DateBean(c.getTime());
  }

  /**
   * 获取某年某月某日偏移某周的一周日期信息
   *
   * @param offset - 周偏移量
   * @param year - 年
   * @param month - 月
   * @param dayOfMonth - 日
   * @return
   */
  public static DateBean[] getWeekBeansOf(int offset, int year, int month, int dayOfMonth) {
    int[] ymd = getDateByDayOffset(offset, year, month, dayOfMonth);
    return getWeekBeans(ymd[0], ymd[1], ymd[2]);
  }
  
  /**
   * 获取某年某月某日所在一周的日期信息
   *
   * @param year 年
   * @param month 月
   * @param date 日
   * @return
   */
  public static DateBean[] getWeekBeans(int year, int month, int date) {
    DateBean[] dateBeanArr = new DateBean[7];
    calendar.set(year, month, date);
    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so date - dayOfWeek + 1 is the Sunday that starts the
    // week; e.g. date 3 on a Wednesday gives 0, the last day of the previous month.
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    for (int i = 0; i < 7; i++) {
      // 构建日历
      Calendar calendar2 = Calendar.getInstance();
      calendar2.set(year, month, date - dayOfWeek + 1 + i);

      DateBean dateBean = new DateBean();
      // Days that fall before the 1st are tagged LAST_MONTH.
      if (date - dayOfWeek + 1 + i < 1) {
        dateBean.setMonthType(MonthType.LAST_MONTH);
      } else {
        // The day number has already been rolled into a real date here, so a month other than the
        // input month means the next month.
        if (calendar2.get(Calendar.MONTH) == month) {
          dateBean.setMonthType(MonthType.CURRENT_MONTH);
        } else {
          dateBean.setMonthType(MonthType.NEXT_MONTH);
        }
      }

      // reset time to zero o'clock today
      calendar2.set(Calendar.HOUR_OF_DAY, 0);
      calendar2.set(Calendar.MINUTE, 0);
      calendar2.set(Calendar.SECOND, 0);
      calendar2.set(Calendar.MILLISECOND, 0);

      dateBean.setDate(calendar2.getTime());
      dateBeanArr[i] = dateBean;
    }
    return dateBeanArr;
  }

  /**
   * 获取某年某月偏移某月的日期信息
   *
   * @param offset 月偏移量
   * @param year 年
   * @param month 月
   * @return
   */
  public static DateBean[] getMonthBeansOf(int offset, int year, int month) {
    int[] ym = getYearMonthOffset(offset, year, month);
    return getMonthBeans(ym[0], ym[1]);
  }
  
  /**
   * 获取某年某月的日期信息
   *
   * @param year 年
   * @param month 月
   * @return
   */
  public static DateBean[] getMonthBeans(int year, int month) {
    // 42 cells make six rows of seven, enough for up to six leading days plus 31 days.
    DateBean[] dateBeanArr = new DateBean[42];
    calendar.set(year, month, 1);
    int theMonthDays = calendar.getActualMaximum(Calendar.DATE);
    calendar.set(Calendar.DATE, 1);
    // startWeek counts the leading cells taken from the previous month, and is 0 when the 1st is a
    // Sunday.
    int startWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    // The day is still 1, so month - 1 safely lands on the previous month, rolling January back to
    // December of the year before.
    calendar.set(Calendar.MONTH, month - 1);
    int lastMonthDays = calendar.getActualMaximum(Calendar.DATE);
    int _tempDay = 1;
    for (int i = 0; i < 42; i++) {
      DateBean dateBean = new DateBean();
      if (i < startWeek) {
        // E.g. startWeek 3 and lastMonthDays 30 fill cells 0 to 2 with days 28, 29 and 30.
        calendar.set(year, month - 1, lastMonthDays - startWeek + (i + 1));
        dateBean.setMonthType(MonthType.LAST_MONTH);
      } else if (i < theMonthDays + startWeek) {
        calendar.set(year, month, (i - startWeek) + 1);
        dateBean.setMonthType(MonthType.CURRENT_MONTH);
      } else {
        // _tempDay stays small, so setting it in this month and then adding one month gives day 1,
        // 2 and so on of the next month.
        calendar.set(year, month, _tempDay);
        calendar.add(Calendar.MONTH, 1);
        _tempDay++;
        dateBean.setMonthType(MonthType.NEXT_MONTH);
      }

      // reset time to zero o'clock today
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      dateBean.setDate(calendar.getTime());

      dateBeanArr[i] = dateBean;

    }
    return dateBeanArr;
  }

}
