package com.veltavex.swingersMessenger.photo;

/**
 * A photo's details from the server; no screen reads its fields yet.
 */
public class Photo {
}
