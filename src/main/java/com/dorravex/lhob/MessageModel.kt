package com.dorravex.lhob

// type 0 is a message that the user sent, 1 a reply.
class MessageModel(val type: Int, val text: String)
