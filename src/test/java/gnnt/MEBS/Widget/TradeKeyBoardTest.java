/*
 * Builds a TradeKeyBoard on a bare Robolectric activity and checks its visible life cycle. The
 * keyboard stays hidden until showKeyboard is called for a registered EditText. The test also
 * checks the key codes of its layout in order and the codes its two shortcut buttons pass to
 * OnCustomKeyListener. After hideKeyboard it must be hidden again.
 */
package gnnt.MEBS.Widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import gnnt.MEBS.gnntview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The trade keyboard shows for a registered field; its keys and shortcut buttons report codes. */
@RunWith(RobolectricTestRunner.class)
public class TradeKeyBoardTest {

    @Test
    public void keyboardShowsForFieldAndReportsShortcuts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TradeKeyBoard keyboard = new TradeKeyBoard(activity);
        EditText field = new EditText(activity);
        keyboard.registerEditText(field);
        assertEquals(View.GONE, keyboard.getVisibility());
        keyboard.showKeyboard(field);
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // only character codes and delete: every other code is inserted as a character
        StringBuilder codes = new StringBuilder();
        for (Keyboard.Key key : ((KeyboardView) keyboard.findViewById(R.id.keyboard_view)).getKeyboard().getKeys()) {
            // Each key's first code is read as a char, with delete drawn as "<", so the whole
            // layout can be compared as one string.
            codes.append(key.codes[0] == Keyboard.KEYCODE_DELETE ? "<" : String.valueOf((char) key.codes[0]));
        }
        assertEquals("123456789.0<", codes.toString());

        final List<Integer> pressed = new ArrayList<Integer>();
        keyboard.setOnCustomKeyListener(new TradeKeyBoard.OnCustomKeyListener() {
            public void onCustomKey(int code) {
                pressed.add(code);
            }
        });
        // Clicked in this order, so the listener's list holds each button's code in sequence: 1
        // for all, then 4 for quarter.
        keyboard.findViewById(R.id.btn_all).performClick();
        keyboard.findViewById(R.id.btn_quarter).performClick();
        assertEquals("[1, 4]", pressed.toString());

        keyboard.hideKeyboard();
        assertEquals(View.GONE, keyboard.getVisibility());
    }
}
