{
 "tvCanales": [
  {
   "id_ch": "1",
   "nombre_ch": "Noticias 24",
   "img_ch": "https://api.revtv.example/img-app/canal1.png",
   "genero_ch": "1",
   "nombre_genero": "Noticias",
   "url_ch": ""
  },
  {
   "id_ch": "2",
   "nombre_ch": "Deportes Uno",
   "img_ch": "https://api.revtv.example/img-app/canal2.png",
   "genero_ch": "2",
   "nombre_genero": "Deportes",
   "url_ch": ""
  },
  {
   "id_ch": "5001",
   "nombre_ch": "Canal Web",
   "img_ch": "https://api.revtv.example/img-app/canal1.png",
   "genero_ch": "3",
   "nombre_genero": "Variedades",
   "url_ch": "https://pastebin.com/raw/canal5001"
  },
  {
   "id_ch": "101",
   "nombre_ch": "Noche 1",
   "img_ch": "https://api.revtv.example/img-app/canal2.png",
   "genero_ch": "7",
   "nombre_genero": "Adultos",
   "url_ch": ""
  }
 ]
}