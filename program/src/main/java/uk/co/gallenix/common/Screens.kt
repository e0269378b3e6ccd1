/*
 * Names of the screens; ScreenUtil compares initScreen against these names to size its dialog.
 */
package uk.co.gallenix.common

enum class Screens {
	Email, Dejavoo, DejavooConfig, PaymentSense, PaymentSenseConfig, Vantiv, VantivConfig, Registration, Settings
}
