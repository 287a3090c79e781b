package br.ajm.rrg.drhospital;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Lays the digits typed into a mask: '#' takes the next digit, any other character is put in
 * when the digits reach it. Digits beyond the mask are dropped.
 */
public class MaskWatcher implements TextWatcher {

    private final EditText field;
    private final String mask;
    private boolean updating;

    private MaskWatcher(EditText field, String mask) {
        this.field = field;
        this.mask = mask;
    }

    public static TextWatcher create(EditText field, String mask) {
        return new MaskWatcher(field, mask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (updating) {
            return;
        }
        String digits = text.toString().replaceAll("[^0-9]", "");
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char c = mask.charAt(i);
            masked.append(c == '#' ? digits.charAt(next++) : c);
        }
        updating = true;
        field.setText(masked);
        field.setSelection(masked.length());
        updating = false;
    }
}
