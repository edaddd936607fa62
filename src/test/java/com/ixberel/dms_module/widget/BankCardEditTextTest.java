/*
 * Checks that the bank card field shows its digits in groups of four separated by spaces, while
 * getBankCardText gives back the digits alone. It also checks that a digit inserted mid-number
 * regroups the whole text and keeps the cursor just after the new digit.
 */
package com.ixberel.dms_module.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankCardEditTextTest {

    @Test
    public void showsGroupsOfFourAndGivesTheDigitsBack() {
        BankCardEditText edit = new BankCardEditText(RuntimeEnvironment.getApplication());
        // 19 digits fill four groups of four and one of three, so the shown text has four spaces
        // and is 23 characters long.
        edit.setText("6222021234567890123");
        assertEquals("6222 0212 3456 7890 123", edit.getText().toString());
        assertEquals("6222021234567890123", edit.getBankCardText());

        // a digit typed after the third one: the groups move, the cursor stays after it
        edit.setSelection(3);
        edit.getText().insert(3, "9");
        assertEquals("6229 2021 2345 6789 0123", edit.getText().toString());
        // After the insert the text starts "6229", so the new '9' is at index 3 and the cursor
        // sits at 4; no space is added before it.
        assertEquals(4, edit.getSelectionEnd());
        assertEquals("62292021234567890123", edit.getBankCardText());
    }
}
