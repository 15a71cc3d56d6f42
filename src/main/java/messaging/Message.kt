package messaging

/**
 * A message's texts by variant, then by language ("default" as the fallback).
 */
class Message(val variants: Map<String, Map<String?, String>>)
