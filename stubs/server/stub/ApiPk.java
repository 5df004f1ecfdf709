package stub;

/**
 * Part of the stand-in servers: the HTTP calls of the PK modes: fast PK, friend PK and face-to-face rooms (jobs 20-22).
 */
class ApiPk {

	static void register(final ArenaApi api) {
	}
}
