/*
 * Declares an empty package-private interface with no methods.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

interface AddOnListener {
}
