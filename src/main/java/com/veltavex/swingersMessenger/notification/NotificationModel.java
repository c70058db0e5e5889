package com.veltavex.swingersMessenger.notification;

/**
 * A notification from the server; no screen reads its fields yet.
 */
public class NotificationModel {
}
