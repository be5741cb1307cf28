package com.example.android.bubbles.data

/**
 * A chat message of [ChatRepository] (no file held it). The repository only hands messages on;
 * nothing reads their fields, so none are written.
 */
class Message
