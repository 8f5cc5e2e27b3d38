/*
 * Lets the user pick a date in a dialog and shows it as text. onCreate seeds year, month and day
 * from the current date. showDatePicker opens a DatePickerDialog at those fields. When the user
 * confirms, the choice is stored back into the fields, so the next dialog opens on it, and it is
 * written into dateText as year年month月day日 through the shared dateBuffer.
 */
package com.jalvidor.base.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.ms.R;

import java.util.Calendar;

public class BaoMingInfoActivity extends TitlebarActivity implements DatePicker.OnDateChangedListener {
	private int year;
	/**
	 * Zero-based, as Calendar and DatePicker report it; only the displayed text adds 1.
	 */
	private int month;
	private int day;
	private TextView dateText;
	private ImageView dateButton;

    public static void launch(Context context) {
		Intent intent = new Intent(context, BaoMingInfoActivity.class);
		context.startActivity(intent);
	}

	private void initViews() {
		dateButton = (ImageView) findViewById(R.id.tv_date_click);
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		dateText = (TextView) findViewById(R.id.tv_date_show);
	}
	private void initDate() {
		Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);
		month = ca.get(Calendar.MONTH);
		day = ca.get(Calendar.DAY_OF_MONTH);
		int hour = ca.get(Calendar.HOUR);
		int minute = ca.get(Calendar.MINUTE);
	}
	/**
	 * Created in onCreate after initViews and emptied on each selection, so the text shows only
	 * the latest date.
	 */
	private StringBuffer dateBuffer;
	private void showDatePicker() {
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(BaoMingInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Without this clear, each new selection would be appended after the previous one.
				if(dateBuffer.length()>0){
					dateBuffer.delete(0, dateBuffer.length());
				}
				BaoMingInfoActivity.this.year = year;
				BaoMingInfoActivity.this.month = monthOfYear;
				BaoMingInfoActivity.this.day = dayOfMonth;
				Toast.makeText(BaoMingInfoActivity.this, year + " " + (monthOfYear + 1) + " " + dayOfMonth, Toast.LENGTH_SHORT).show();
				// monthOfYear 0 is shown as 1月; the toast uses the same +1 offset.
				dateText.setText(dateBuffer.append(String.valueOf(year)).append("年").append(String.valueOf(monthOfYear + 1)).append("月").append(String.valueOf(dayOfMonth)).append("日"));
			}
		}, year, month, day);
		mDatePickerDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_ming_info);
		setTitle(getString(R.string.baoming_table));
		initViews();
		initDate();
		dateBuffer = new StringBuffer();
	}
	
	/**
	 * Keeps the fields in step with a picker that reports changes to this listener, so the dialog
	 * reopens on that date.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}
}
