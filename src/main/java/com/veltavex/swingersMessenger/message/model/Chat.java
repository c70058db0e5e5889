package com.veltavex.swingersMessenger.message.model;

/**
 * A conversation in the server's conversation list; no screen reads its fields yet.
 */
public class Chat {
}
