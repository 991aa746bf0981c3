// Stand-in for TimePickerDialog (com.jzxiang.pickerview, served by no registry here): the picker's fields.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
