package com.briterel.fqtd;

import org.junit.Test;

import java.io.File;

/**
 * The README's start command: starts the backend stand-in and the app from its launcher activity, then follows
 * the steps given in -Dsteps, separated by ';': `tap:<view id or text>`, `type:<view id>=<text>`, `back`, `wait`.
 * In a typed text, {captcha} stands for the answer of the stand-in's last captcha and {sms:<mobile>} for the SMS
 * code it sent to that mobile (both are also printed by the stand-in).
 * After the start and after each step it prints the screen's visible texts and saves target/screens/NN.png.
 * Not part of the test run (surefire excludes it unless -Dtest=AppRunner names it).
 */
public class AppRunner extends AppTestBase {
    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in at " + server.baseUrl());
        launch();
        show(0, "start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                app.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] parts = step.substring(5).split("=", 2);
                String text = parts[1].replace("{captcha}", String.valueOf(server.lastCaptchaAnswer()));
                if (text.startsWith("{sms:") && text.endsWith("}")) {
                    text = server.smsCode(text.substring(5, text.length() - 1));
                }
                app.type(parts[0], text);
            } else if (step.equals("back")) {
                app.back();
            } else {
                app.settle();
            }
            show(++n, step);
        }
    }

    private void show(int n, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", n));
        app.screenshot(png);
        System.out.println("== " + step + " -> " + app.top().getClass().getSimpleName() + " (" + png + ")");
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
    }
}
