package gr.lanvivo.etourism.cybertrips.Services;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    Calendar MinDay, MaxDay;
    TextView DateStringView;

    public void setLimitations(Calendar Mindate, Calendar MaxDate) {
        this.MinDay = Mindate;
        this.MaxDay = MaxDate;
        getArguments().putSerializable("MinDay", Mindate);
        getArguments().putSerializable("MaxDay", MaxDate);
    }

    /**
     * The view's id and the limits are kept in the arguments too, so that a fragment which the
     * system recreates, after a rotation, finds them again.
     */
    public static DatePickerDialogFragment newInstance(TextView DateString) {
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        frag.initializeFragment(DateString);
        frag.setArguments(new Bundle());
        frag.getArguments().putInt("DateStringView", DateString.getId());
        return frag;
    }

    public void initializeFragment(TextView DateString) {
        DateStringView = DateString;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (DateStringView == null) {
            DateStringView = (TextView) getActivity().findViewById(getArguments().getInt("DateStringView"));
            MinDay = (Calendar) getArguments().getSerializable("MinDay");
            MaxDay = (Calendar) getArguments().getSerializable("MaxDay");
        }
        // The dialog opens on the date currently shown in the TextView.
        Calendar CurrentDate = DateStringConverter.toCalendar(DateStringView.getText().toString());
        int currentMonth = CurrentDate.get(Calendar.MONTH);
        int currentYear = CurrentDate.get(Calendar.YEAR);
        int currentDay = CurrentDate.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, currentYear, currentMonth, currentDay);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        if(!view.isShown())
            return;

        // The view is made clickable again even when the chosen date is rejected.
        DateStringView.setClickable(true);
        Calendar selectedDate = DateStringConverter.toCalendar(day + "/" + (month+1) + "/" + year);
        // Whole dates are compared, years included. setLimitations must be called first, or
        // MinDay and MaxDay are null.
        if(selectedDate.before(MinDay) || selectedDate.after(MaxDay))
        {
            return;
        }


        // The text is written as "d/M/yyyy" with no zero padding, for example "5/3/2019". That is
        // the same form that is parsed back into a date when the dialog opens.
        DateStringView.setText(day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DateStringView.setClickable(true);
    }
}
