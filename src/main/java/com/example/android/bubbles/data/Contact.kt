package com.example.android.bubbles.data

/**
 * A contact of [ChatRepository].
 */
class Contact
