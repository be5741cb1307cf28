package com.example.android.bubbles.data

import androidx.lifecycle.LiveData

/**
 * [ChatRepository] defines all the operation on the Chat data, it handles all the updates on
 * the chat data.
 */
interface ChatRepository {

    fun canBubble(): Boolean

    fun getContacts(): LiveData<List<Contact>>

    /**
     * Lookups return LiveData, so observers get later updates rather than one snapshot.
     */
    fun findContact(id: Long): LiveData<Contact>

    fun findMessages(id: Long): LiveData<List<Message>>

    fun activateChat(id: Long)

    fun deactivateChat(id: Long)

    fun sendMessage(id: Long, text: String)

    fun showAsBubble(id: Long)
}
