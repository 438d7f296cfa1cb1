package identity

/**
 * An identity split by CustomerRepository.parseIdentity: the e-mail in the first slot, the phone
 * number in the second; one of the two is null.
 */
typealias ParsedIdentity = Pair<String?, String?>

fun ParsedIdentity.email(): String? = first

fun ParsedIdentity.phoneNumber(): String? = second
