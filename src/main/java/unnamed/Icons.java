package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.drawable. Written by build/holders.py. */
public final class Icons {
    /**
     * Each value equals its R.drawable id. A renamed or removed drawable must change here too, or
     * this file stops compiling.
     */
    public static final int product_placeholder = R.drawable.product_placeholder;
    public static final int tag_broker = R.drawable.tag_broker;
    public static final int tag_broker_grey = R.drawable.tag_broker_grey;
    public static final int tag_online = R.drawable.tag_online;
    public static final int tag_online_grey = R.drawable.tag_online_grey;
}
