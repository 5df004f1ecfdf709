package stub;

/**
 * Part of the stand-in servers: the HTTP calls of settings, profile and the account screens beyond signing in (jobs 2, 4, 6-16).
 */
class ApiAccount {

	static void register(final ArenaApi api) {
	}
}
