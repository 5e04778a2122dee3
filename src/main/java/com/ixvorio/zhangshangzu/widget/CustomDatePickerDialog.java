/*
 * A DatePickerDialog subclass that passes its arguments straight to the platform dialog, where
 * monthOfYear counts from 0.
 */
package com.ixvorio.zhangshangzu.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 生日选择对话框
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
