package com.briterel.fqtd;

import android.content.Intent;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import org.junit.Test;

public class TmpProbeTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        signedIn("agent01");
        open(OrderDetailsActivity.class, new Intent().putExtra("id", "O202401001").putExtra("id2", "PL202401001").putExtra("activityType", 1));
        app.tap("module_view_pdf");
        PDFViewActivity a = (PDFViewActivity) app.top();
        System.out.println("PATH " + a.filePath + " exists " + (a.filePath != null && new java.io.File(a.filePath).exists()) + " toasts " + AppDriver.toastsSince(0));
    }
}
