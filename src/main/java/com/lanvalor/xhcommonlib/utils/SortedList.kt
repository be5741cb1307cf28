/*
 * Null-aware emptiness checks for SortedList. isEmpty is false for a null list, unlike
 * isNullOrEmpty.
 */
package com.lanvalor.xhcommonlib.utils

import androidx.recyclerview.widget.SortedList

fun SortedList<*>?.isNullOrEmpty(): Boolean = this == null || this.size() == 0

fun SortedList<*>?.isEmpty(): Boolean = this != null && this.size() == 0

fun SortedList<*>?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty() // 判断list是否不为空
