/*
 * Package-private callback contract whose single method receives an int list position.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

interface OnProfessionalSelectedListener {
    public void onProfessionalSelected(int position);
}
