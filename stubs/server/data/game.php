<html><body><h1>Rev TV</h1><p>Juego mientras carga el canal</p></body></html>
