package by.pelnovia.madhead.doktor.util.render

/**
 * A document that can't be rendered; the message is one of Messages' texts.
 */
class RenderException(message: String) : Exception(message)
