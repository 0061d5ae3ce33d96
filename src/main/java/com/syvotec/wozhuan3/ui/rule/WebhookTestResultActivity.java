/*
 * Sends a test message to the webhook URL from the launching intent's "webhookUrl" extra and
 * displays the diagnosis. startTest runs WebhookTester on a worker thread and hands the
 * HttpDiagnosticResult back to the UI thread. There, showResult uses buildOutcome to pick a pass
 * or fail banner and buildReport to render a sectioned text report. The result is kept in
 * diagnosticResult and saved as Gson JSON in the instance state, so a recreated screen shows it
 * again instead of sending another message. The view with id save copies the report to the
 * clipboard.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.http.HttpDiagnosticResult;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.ResponseChecker;
import com.syvotec.wozhuan3.utils.WebhookTester;

import java.util.List;

public class WebhookTestResultActivity extends BaseSubActivity {

    private TextView statusText;
    private ProgressBar progressBar;
    private TextView bodyText;
    private TextView retryButton;
    /**
     * Null until showResult runs, which keeps the copy handler a no-op while the test is in
     * flight.
     */
    private String reportText;

    /**
     * Null while a test runs; since onSaveInstanceState skips a null result, recreating the screen
     * mid-test starts a new test.
     */
    private HttpDiagnosticResult diagnosticResult;

    private static final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webhook_test_result);
        super.onCreate(savedInstanceState);
        setTitle(R.string.webhook_test_result);

        progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.status_text);
        bodyText = findViewById(R.id.body_text);
        // The view with id save serves as the copy-report button and stays hidden until a result
        // is shown.
        retryButton = findViewById(R.id.save);

        retryButton.setOnClickListener(this::onCopyClick);

        // A saved result is restored and shown directly, returning before startTest so no second
        // message is sent.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("diagnosticResult");
            if (json != null) {
                diagnosticResult = gson.fromJson(json, HttpDiagnosticResult.class);
                showResult();
                return;
            }
        }
        startTest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (diagnosticResult != null) {
            outState.putString("diagnosticResult", gson.toJson(diagnosticResult));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void startTest() {
        String webhookUrl = getIntent().getStringExtra("webhookUrl");
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.webhook_test_running);
        bodyText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        // The request runs off the main thread; runOnUiThread brings the result back because the
        // views may only be touched on the UI thread.
        new Thread(() -> {
            final HttpDiagnosticResult result = WebhookTester.sendTestMessage(
                    getApplicationContext(), webhookUrl);
            runOnUiThread(() -> onResultReceived(result));
        }, "WebhookTest").start();
    }

    private void onResultReceived(HttpDiagnosticResult result) {
        diagnosticResult = result;
        showResult();
    }

    private void showResult() {
        progressBar.setVisibility(View.GONE);
        CheckOutcome outcome = buildOutcome(diagnosticResult);
        // A failure shows the title and the outcome message on two lines; success shows the HTTP
        // status code instead.
        statusText.setText(CheckOutcome.isFailed(outcome)
                ? getString(R.string.webhook_test_failed_title) + "\n" + CheckOutcome.getMessage(outcome)
                : getString(R.string.webhook_test_success, String.valueOf(diagnosticResult.getStatusCode())));
        statusText.setTextColor(0xFFFFFFFF);
        // The banner background is red for any failure and green only for success.
        statusText.setBackgroundResource(
                CheckOutcome.isFailed(outcome)
                        ? R.drawable.shape_red
                        : R.drawable.shape_green);

        reportText = buildReport(diagnosticResult);
        bodyText.setText(reportText);
        bodyText.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and the first failure wins: transport error, non-2xx status,
     * blank body, then ResponseChecker. Only a body that ResponseChecker accepts counts as
     * success; every later step just explains the rejection by inspecting the JSON.
     */
    private CheckOutcome buildOutcome(HttpDiagnosticResult result) {
        if (result.hasError()) {
            return CheckOutcome.error(describeError(result));
        }

        int statusCode = result.getStatusCode();
        // Accepts 200 through 299; a 204 with no body passes here but fails at the blank-body
        // check next.
        if (statusCode < 200 || statusCode >= 300) {
            return CheckOutcome.error(getString(R.string.webhook_test_status_error, statusCode));
        }

        String body = result.getResponseBody();
        // A whitespace-only body counts as empty.
        if (body == null || body.trim().isEmpty()) {
            return CheckOutcome.error(getString(R.string.webhook_test_empty_body));
        }

        if (ResponseChecker.isSuccessResponse(body)) {
            return CheckOutcome.success();
        }

        JsonElement rootElement;
        try {
            // A parse error of any kind is reported as invalid JSON.
            rootElement = new JsonParser().parse(body);
        } catch (Exception e) {
            return CheckOutcome.error(getString(R.string.webhook_test_invalid_json));
        }
        if (!rootElement.isJsonObject()) {
            return CheckOutcome.error(getString(R.string.webhook_test_json_root_not_object));
        }

        JsonObject root = rootElement.getAsJsonObject();
        // A missing key and an explicit JSON null status are treated alike.
        if (!root.has("status") || root.get("status").isJsonNull()) {
            return CheckOutcome.error(getString(R.string.webhook_test_missing_status));
        }

        JsonElement statusElement = root.get("status");
        // A string status is quoted in the message, so a body like {"status":"fail"} reports the
        // value fail.
        if (statusElement.isJsonPrimitive()
                && statusElement.getAsJsonPrimitive().isString()) {
            return CheckOutcome.error(
                    getString(R.string.webhook_test_status_value, statusElement.getAsString()));
        }

        // Any other status, such as a number, boolean, object or array, gets the generic not-ok
        // message.
        return CheckOutcome.error(getString(R.string.webhook_test_status_not_ok));
    }

    /**
     * Builds the request and response sections, then the optional TLS, redirect and error
     * sections; empty fields are left out, and the final trim removes the trailing newline.
     */
    private String buildReport(HttpDiagnosticResult result) {
        StringBuilder sb = new StringBuilder();

        // --- Request section ---
        appendSection(sb, getString(R.string.webhook_test_section_request));
        appendField(sb, "Method", result.getMethod());
        appendField(sb, "Original URL", result.getOriginalUrl());
        appendField(sb, "Final URL", result.getFinalUrl());
        appendList(sb, "Headers", result.getRequestHeaders());
        appendField(sb, "Body", result.getRequestBody());

        // --- Response section ---
        appendSection(sb, getString(R.string.webhook_test_section_response));
        appendField(sb, "Protocol", result.getProtocol());
        // A status code of 0 omits the Status line; otherwise code and message are joined, so a
        // 404 with a null message prints "404 ".
        appendField(sb, "Status", result.getStatusCode() == 0 ? null
                : result.getStatusCode() + " " + nullToEmpty(result.getStatusMessage()));
        // Elapsed time and body size are always printed, even when they are 0.
        appendField(sb, "Elapsed", result.getElapsedMs() + " ms");
        appendField(sb, "Body size", result.getResponseBytes() + " bytes");
        appendList(sb, "Headers", result.getResponseHeaders());
        appendField(sb, "Body", result.getResponseBody());

        // --- TLS section (only when present) ---
        if (result.getTlsVersion() != null) {
            appendSection(sb, getString(R.string.webhook_test_section_tls));
            appendField(sb, "TLS version", result.getTlsVersion());
            appendField(sb, "Cipher suite", result.getCipherSuite());
            appendList(sb, "Peer certificates", result.getPeerCertificates());
        }

        // --- Redirect trace (only when present) ---
        if (result.getRedirectTrace() != null && !result.getRedirectTrace().isEmpty()) {
            appendSection(sb, getString(R.string.webhook_test_section_redirects));
            // A null label prints the redirect entries with no heading line.
            appendList(sb, null, result.getRedirectTrace());
        }

        // --- Error section (only when failed) ---
        if (result.hasError()) {
            appendSection(sb, getString(R.string.webhook_test_section_error));
            appendField(sb, "Type", result.getErrorType());
            appendField(sb, "Message", result.getErrorMessage());
            appendField(sb, "Cause chain", result.getErrorCause());
            appendField(sb, "Stack trace", result.getErrorStack());
        }

        return sb.toString().trim();
    }

    /**
     * Separates each section after the first with a blank line.
     */
    private void appendSection(StringBuilder sb, String title) {
        if (sb.length() > 0) {
            sb.append("\n\n");
        }
        sb.append("=== ").append(title).append(" ===\n");
    }

    /**
     * Null or empty values are skipped; otherwise the label and the value go on separate lines.
     */
    private void appendField(StringBuilder sb, String label, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        sb.append(label).append(":\n").append(value).append("\n");
    }

    /**
     * A null or empty list adds nothing; each value goes on its own line under an optional label.
     */
    private void appendList(StringBuilder sb, String label, List<String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        if (label != null) {
            sb.append(label).append(":\n");
        }
        for (String v : values) {
            sb.append(v).append("\n");
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Joins cause, type and message, then matches exception names by substring in this order:
     * unknown host, connection failure, timeout, then SSL or certificate; the first match wins.
     * For example, a cause containing java.net.UnknownHostException yields the unknown-host text.
     * Any other error falls back to the generic text with the error message, or with the type when
     * the message is empty.
     */
    private String describeError(HttpDiagnosticResult result) {
        String merged = nullToEmpty(result.getErrorCause()) + "\n"
                + nullToEmpty(result.getErrorType()) + "\n"
                + nullToEmpty(result.getErrorMessage());
        if (merged.contains("UnknownHostException")) {
            return getString(R.string.webhook_test_network_error_unknown_host);
        }
        if (merged.contains("ConnectException")) {
            return getString(R.string.webhook_test_network_error_connect_failed);
        }
        if (merged.contains("SocketTimeoutException") || merged.contains("InterruptedIOException")) {
            return getString(R.string.webhook_test_network_error_timeout);
        }
        if (merged.contains("SSLException")
                || merged.contains("CertificateException")
                || merged.contains("CertPathValidatorException")) {
            return getString(R.string.webhook_test_network_error_ssl);
        }
        String detail = result.getErrorMessage();
        if (detail == null || detail.length() == 0) {
            detail = result.getErrorType();
        }
        return getString(R.string.webhook_test_network_error_generic, nullToEmpty(detail));
    }

    /**
     * Copies only once a report exists and confirms with a toast.
     */
    private void onCopyClick(View view) {
        if (reportText != null) {
            ClipboardUtils.copyToClipboard(this, reportText);
            Toast.makeText(this, R.string.txt_report_copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failure flag plus a message; success carries a null message, which showResult reads only
     * for failures.
     */
    private static class CheckOutcome {
        private final boolean failed;
        private final String message;

        private CheckOutcome(boolean failed, String message) {
            this.failed = failed;
            this.message = message;
        }

        static CheckOutcome success() {
            return new CheckOutcome(false, null);
        }

        static CheckOutcome error(String message) {
            return new CheckOutcome(true, message);
        }

        static boolean isFailed(CheckOutcome outcome) {
            return outcome.failed;
        }

        static String getMessage(CheckOutcome outcome) {
            return outcome.message;
        }
    }
}
