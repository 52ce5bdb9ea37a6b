{
 "eventosDeportivos": [
  {
   "id_ed": "1",
   "local": "Leones",
   "logol": "https://api.revtv.example/img-app/escudo1.png",
   "visita": "Tigres",
   "logov": "https://api.revtv.example/img-app/escudo2.png",
   "fecha_ed": "2026-12-12",
   "hora_ed": "20:00",
   "fase_ed": "Final",
   "idcanal_ed": "21,5002",
   "urlref_ed": "https://api.revtv.example/evento/1.html",
   "fondo_deporte": "https://api.revtv.example/img-app/futbol.png"
  },
  {
   "id_ed": "2",
   "local": "Tigres",
   "logol": "https://api.revtv.example/img-app/escudo2.png",
   "visita": "Leones",
   "logov": "https://api.revtv.example/img-app/escudo1.png",
   "fecha_ed": "2026-12-19",
   "hora_ed": "18:30",
   "fase_ed": "Semifinal",
   "idcanal_ed": "21",
   "urlref_ed": "https://api.revtv.example/evento/2.html",
   "fondo_deporte": "https://api.revtv.example/img-app/futbol.png"
  }
 ]
}