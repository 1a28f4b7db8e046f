/*
 * Lazily builds one shared instance from the first call's argument with double-checked locking;
 * later arguments are ignored.
 */
package com.draviria.mobile.helpers

open class SingletonHolder<out T, in A>(private var creator: ((A) -> T)?) {
	@Volatile private var instance: T? = null
	
	fun getInstance(arg: A): T {
		val i = instance
		if (i != null) {
			return i
		}
		
		return synchronized(this) {
			val i2 = instance
			if (i2 != null) {
				i2
			} else {
				val created = creator!!(arg)

				instance = created
				
				// The creator is dropped once the instance exists, releasing whatever it captured.
				creator = null
				created
			}
		}
	}
}
