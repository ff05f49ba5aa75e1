package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briterel.aa.ui.activities.WebActivity;

/** Opens links inside the app: http(s) pages in WebActivity. Also carries a pending route's extras along. */
public final class Router {
    public static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    /** Returns true when the link was handled. */
    public boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /** Copies the extras of the intent that started a screen onto the next screen's intent. */
    public void copyExtras(Intent from, Intent to) {
        if (from != null && from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
        if (from != null && from.getData() != null) {
            to.setData(from.getData());
        }
    }
}
