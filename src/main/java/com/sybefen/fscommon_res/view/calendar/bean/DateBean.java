/*
 * Holds one calendar day as a Date plus a MonthType tag that says whether the cell belongs to the
 * previous, current or next month of the grid being shown. Ordering compares exact millisecond
 * timestamps, while equals and hashCode look only at the year, month and day fields, so equality
 * works at the level of a calendar day.
 */
package com.sybefen.fscommon_res.view.calendar.bean;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateBean implements Comparable {

  public enum MonthType {
    LAST_MONTH,     // 上个月
    CURRENT_MONTH,  // 当前月
    NEXT_MONTH      // 下个月
  }

  private Date date;
  /**
   * A bean reports CURRENT_MONTH until setMonthType changes it.
   */
  private MonthType mMonthType = MonthType.CURRENT_MONTH;

  @Override public int compareTo(Object another) {
    return compareDate((DateBean) another);
  }

  public DateBean() {
  }

  public DateBean(Date date) {
    this.date = date;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public MonthType getMonthType() {
    return mMonthType;
  }

  public void setMonthType(MonthType monthType) {
    this.mMonthType = monthType;
  }

  @Override
  public String toString() {
    // Formats in the default time zone, and needs date to be non-null.
    Format f = new SimpleDateFormat("yyyy-MM-dd");
    return f.format(getDate());
  }

  /**
   * 比较两个日期大小
   *
   * @param dateBean
   */
  public int compareDate(DateBean dateBean) {
    // Returns -1, 0 or 1 from the raw millisecond values, so two times on the same day still order
    // apart; both beans must hold non-null dates.
    int _res = 0;
    if (this.getDate().getTime() < dateBean.getDate().getTime()) {
      _res = -1;
    } else if (this.getDate().getTime() == dateBean.getDate().getTime()) {
      _res = 0;
    } else if (this.getDate().getTime() > dateBean.getDate().getTime()) {
      _res = 1;
    }
    return _res;
  }

  @Override public boolean equals(Object o) {
    Date date2 = ((DateBean) o).getDate();
    if (date.getYear() == date2.getYear()
        && date.getMonth() == date2.getMonth()
        && date.getDate() == date2.getDate()) {
      return true;
    }
    return false;
  }

  @Override public int hashCode() {
    // Packs the same three fields that equals compares, so equal beans hash alike; e.g. getYear
    // 116, month 4, day 5 gives 116000 + 400 + 5 = 116405.
    return date.getYear() * 1000 + date.getMonth() * 100 + date.getDate();
  }
}
