// Stand-in for the EcoBits plugin's API (com.willfp.ecobits): a currency.
package com.willfp.ecobits.currencies;

public class Currency {
}
