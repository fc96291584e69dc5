// Stand-in for Baidu OCR: hands out a local token and reads a bank card number off a picture with the tesseract command (tesseract-ocr).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class OCR {
    private static OCR instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AccessToken token;

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Always succeeds here with a random local token, unlike Baidu OCR, which fetches the token
     * from its server and can report failure through onError.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        final AccessToken t = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
        token = t;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(t);
            }
        });
    }

    /**
     * Reads the picture with local tesseract on a pool thread instead of sending it to Baidu's
     * recognition service. Both outcomes are posted to the main looper. An error comes from a
     * missing token or picture, a failed or timed-out run, or finding no run of 12 to 19 digits.
     */
    public void recognizeBankCard(final BankCardParams params, final OnResultListener<BankCardResult> listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BankCardResult result = new BankCardResult(readCardNumber(params.getImageFile()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (final OCRError e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private String readCardNumber(File image) throws OCRError {
        if (token == null) {
            throw new OCRError("no access token: call initAccessToken first");
        }
        if (image == null || !image.isFile()) {
            throw new OCRError("no picture at " + image);
        }
        // A uniform block first; a sparse layout when the number was not found in it.
        String number = longestCardNumber(tesseract(image, "6"));
        if (number == null) {
            number = longestCardNumber(tesseract(image, "11"));
        }
        if (number == null) {
            throw new OCRError("no card number found in " + image);
        }
        return number;
    }

    private static String tesseract(File image, String psm) throws OCRError {
        File errors = null;
        try {
            errors = File.createTempFile("tesseract", ".log");
            ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout",
                    "--psm", psm, "-c", "tessedit_char_whitelist=0123456789");
            builder.redirectError(errors);
            Process process = builder.start();
            process.getOutputStream().close();
            String out = readAll(process.getInputStream());
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroy();
                throw new OCRError("tesseract did not finish in time");
            }
            if (process.exitValue() != 0) {
                throw new OCRError("tesseract failed (" + process.exitValue() + "): "
                        + readAll(new java.io.FileInputStream(errors)).trim());
            }
            return out;
        } catch (IOException e) {
            throw new OCRError("cannot run tesseract (is tesseract-ocr installed?)", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError("interrupted while reading the card", e);
        } finally {
            if (errors != null) {
                errors.delete();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * The longest run of 12 to 19 digits on one line, where the run may be printed in groups
     * ("6222 0212 3456 7890"); null when there is none.
     */
    private static String longestCardNumber(String text) {
        String best = null;
        for (String line : text.split("\\r?\\n")) {
            List<String> groups = new ArrayList<String>();
            for (String token : line.trim().split("\\s+")) {
                if (token.matches("\\d+")) {
                    groups.add(token);
                } else {
                    groups.add(null);
                }
            }
            for (int i = 0; i < groups.size(); i++) {
                StringBuilder run = new StringBuilder();
                for (int j = i; j < groups.size() && groups.get(j) != null; j++) {
                    run.append(groups.get(j));
                    if (run.length() > 19) {
                        break;
                    }
                    if (run.length() >= 12 && (best == null || run.length() > best.length())) {
                        best = run.toString();
                    }
                }
            }
        }
        return best;
    }
}
