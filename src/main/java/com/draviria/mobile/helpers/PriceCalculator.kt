/*
 * Picks the price of one business item: a positive student lesson price first (lessons only), then
 * a positive price on the car, then the center's default, and otherwise the item's own price.
 */
package com.draviria.mobile.helpers

import com.draviria.mobile.Entities.dto.BusinessItemDTO
import com.draviria.mobile.Entities.dto.CarDTO
import com.draviria.mobile.Entities.dto.CenterConfigDTO

class PriceCalculator {
	companion object {
		fun calculateItemPrice(item: BusinessItemDTO, studentLessonPrice: Int,
													 car: CarDTO?, config: CenterConfigDTO): Int {
			var itemPrice = item.itemPrice
			
			// A positive price set on the car wins over the center's default prices
			when (item.itemId) {
				1 -> {
					if (studentLessonPrice > 0) {
						return studentLessonPrice
					}
					
					car?.price?.takeIf { it > 0 }?.let { return it.toInt() }
					itemPrice = config.defPriceLesson ?: 0f
				}
				2 -> {
					car?.testPrice?.takeIf { it > 0 }?.let { return it.toInt() }
					itemPrice = config.defPriceTest
				}
				3,
				46 -> {
					car?.internalTestPrice?.takeIf { it > 0 }?.let { return it.toInt() }
					itemPrice = config.defPriceInternalTest
				}
				6 -> {
					car?.internalExamPrice?.takeIf { it > 0 }?.let { return it.toInt() }
					itemPrice = config.defPriceInternalTest
				}
				// Rent has no center default, so with no positive car rent price the item's own
				// price is used.
				5 -> {
					car?.rentPrice?.takeIf { it > 0 }?.let { return it.toInt() }
				}
				19 -> {
					car?.registrationFee?.takeIf { it > 0 }?.let { return it.toInt() }
					itemPrice = config.defPriceRegistrationFee?.takeIf { it > 0 } ?: itemPrice
				}
			}
			
			// toInt truncates the fraction, so a price of 99.9 becomes 99.
			return itemPrice.toInt()
		}
	}
}
