/*
 * Lists the four kinds of party a signature can belong to.
 */
package com.draviria.mobile.helpers

enum class SignatureType {
	Teacher,
	Manager,
	Student,
	PayingEntity
}
