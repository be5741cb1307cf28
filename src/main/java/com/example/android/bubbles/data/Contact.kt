package com.example.android.bubbles.data

/**
 * A contact of [ChatRepository] (no file held it). The repository only hands contacts on; nothing
 * reads their fields, so none are written.
 */
class Contact
