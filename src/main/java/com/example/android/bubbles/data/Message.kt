package com.example.android.bubbles.data

/**
 * A chat message of [ChatRepository].
 */
class Message
