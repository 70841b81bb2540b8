// Stand-in for the old in-app billing helper (com.example.android.trivialdrivesample.util): a call's outcome.
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given; the sample's IabResult appends the response description.
        this.message = message;
    }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    public String getMessage() { return message; }

    @Override public String toString() { return "IabResult: " + message + " (response " + response + ")"; }
}
