/*
 * Plain Exception subclass that adds nothing beyond its message.
 */
package com.lanvalor.xhbase.ext

class Exception404(msg: String) : Exception(msg)
