package gr.lanvivo.etourism.cybertrips.Services;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches any view of a screen that is not a text field.
 */
public class HideKeyboardTouchListener implements View.OnTouchListener {

    private final Activity activity;

    public HideKeyboardTouchListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets this listener on the view and on every view below it, text fields left out.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(this);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns false, so the touched view still handles the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return false;
    }
}
