package stub;

/**
 * Part of the stand-in servers: the HTTP calls of messages and friends: message centre, chat, requests, friend lists, student pages (jobs 39-47).
 */
class ApiFriends {

	static void register(final ArenaApi api) {
	}
}
