package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.style. Written by build/holders.py. */
public final class AppStyles {
    /**
     * Same value as R.style.full_screen_dialog; renaming that style breaks this line.
     */
    public static final int full_screen_dialog = R.style.full_screen_dialog;
}
