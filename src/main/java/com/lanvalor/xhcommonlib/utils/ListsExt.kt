/*
 * Extension helpers over Kotlin collections: predicate searches that scan in iteration order and
 * stop at the first match, null-tolerant adds and removes, list merging, and thin wrappers that
 * give Java callers a plain method. No state is shared.
 */
package com.lanvalor.xhcommonlib.utils

//简化 集合转string
fun <T> Iterable<T>.listToString(separator: CharSequence = ",", prefix: CharSequence = "", postfix: CharSequence = ""): String {
    return this.joinToString(separator, prefix, postfix)
}

/**
 * Returns the first element, in iteration order, for which block holds, or null when none does;
 * block is also run on every element by filterTo first.
 */
fun <T> Iterable<T>.findData(block: (T) -> Boolean) : T? {
    return filterTo(ArrayList(),block).let {
        var data:T? = null
        for (item in this) {
            if (block.invoke(item)) {
                data = item
                break
            } else {
                continue
            }
        }
        data
    }
}

fun <T> Iterable<T>.findList(block: (T) -> Boolean) : List<T> {
    return filterTo(ArrayList(),block)
}

/**
 * The index grows only past non-matching elements, so for [3, 5, 8] with an even test the result
 * is 2, and -1 means no match.
 */
fun <T> Iterable<T>.findDataIndex(block: (T) -> Boolean) : Int {
    var dataIndex = -1
    var index = 0
    for (item in this) {
        if (block.invoke(item)) {
            dataIndex = index
            break
        } else {
            index++
            continue
        }
    }
    return dataIndex
}

public inline fun <T, R, C : MutableCollection<in R>> Iterable<T>.flatMapIndexedTo(destination: C, transform: (index: Int, T) -> Iterable<R>): C {
    var index = 0
    for (element in this) {
        val list = transform(index++, element)
        destination.addAll(list)
    }
    return destination
}

fun Collection<*>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun Collection<*>?.isNotNullOrEmpty(): Boolean {
    return !(this == null || this.isEmpty())
}

fun <T> Iterable<T>.findIndexed(predicate: (index: Int, T) -> Boolean): Boolean {
    var index = 0
    for (element in this) {
        if (predicate(index++, element)) return true
    }
    return false
}


/**
 * Valid indexes are 0..lastIndex; on a list of size 3, index 3 or -1 gives null and leaves the
 * list unchanged.
 */
fun <T> MutableList<T>.elementRemoveOrNull(index : Int) : T? {
    return if (index < 0 || this.lastIndex < index) {
        null
    } else {
        this.removeAt(index)
    }
}

fun <T> MutableList<T>.elementAddFilterNull(t : T?) : Boolean {
    return t?.run {
        this@elementAddFilterNull.add(t)
    }?:false
}

fun <T> MutableList<T>.elementAddAllFilterNull(t : List<T>?) : Boolean {
    return t?.run {
        this@elementAddAllFilterNull.addAll(t)
    }?:false
}

/**
 * An index equal to size appends at the end; a null t or an index above size is skipped with no
 * error.
 */
fun <T> MutableList<T>.elementAddFilterNull(index : Int, t: T?) {
    t?.takeIf {
        index <= this@elementAddFilterNull.size
    }?.run {
        this@elementAddFilterNull.add(index,t)
    }
}

/**
 * Keeps duplicates and the argument order; with no arguments the result is an empty list.
 */
fun <T> mergeList( vararg list: Collection<T>): List<T> {
    val arrayList: ArrayList<T> = ArrayList<T>()
    list.forEach { arrayList.addAll(it) }
    return arrayList
}

fun Collection<*>?.isListNotNullOrEmpty() : Boolean{
    return !(this == null||this.isEmpty())
}


fun  List<String>.joinToStringWithSeparator(separator : String) : String {
    return joinToString(separator)
}


/**
 *  java扩展
 */

/**
 * null时变为一个空列表
 */
fun <T> List<T>?.orEmptyInJava() : List<T> {
    return this ?: emptyList()
}

fun <T> List<T>.reversedInJava() : List<T>{
    return reversed()
}
