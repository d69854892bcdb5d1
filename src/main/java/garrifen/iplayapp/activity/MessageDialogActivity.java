/*
 * Opens a message dialog for one sender inside the content frame of member_profile_layout. The
 * sender comes from the starting intent's username extra. Changes in whether a hardware keyboard
 * is available show a short toast, and closing slides the screen out.
 */
package garrifen.iplayapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;
import garrifen.iplayapp.fragment.MessageDialogFragment;

public class MessageDialogActivity extends BaseActivity {
    MessageDialogFragment pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_profile_layout);
        String username = getIntent().getStringExtra("username");

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        pf = new MessageDialogFragment();
        // A missing username extra falls back to the sender name "iplay".
        this.pf.setSender(username == null ? "iplay" : username);
        trans.add(R.id.content_frame, pf, "message_dialog");
        trans.commit();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            //visible
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            //not_visible
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish so that these animations
        // replace the default exit transition.
        super.finish();
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout);
    }
}
