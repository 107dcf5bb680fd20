// Stand-in for the OtpTextView widget (in.aabhasjindal.otptextview, served only from JitPack, not from
// Maven Central): not the real library. One numeric text field instead of one box per digit; getOTP()
// returns what was typed.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpTextView extends EditText {

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** The code entered so far; empty when nothing was typed. */
    public String getOTP() {
        return getText() == null ? "" : getText().toString();
    }
}
