package com.prinovia.notificationstatuschecker;

public final class R {
    private R() {}
}
